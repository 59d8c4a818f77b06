package model;

/**
 * Mutable pair of a primary link and a fallback link; the field names match the JSON keys the
 * share tests send.
 */
public class LinkConfig {
    public String primaryLink;
    public String fallbackLink;
}
