/*
 * Reports whether the device looks rooted using three checks in order, stopping at the first hit.
 * The first checks Build.TAGS for a decoded marker, the second checks whether any decoded path
 * exists, and the third runs a decoded command to see if it prints any line. It returns false only
 * when all three fail.
 */
package app.system;

import android.os.Build;

import b.StringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class RootChecker {
    
    public static boolean isRooted() {

        // get from build info
        String tags = Build.TAGS;
        // A null TAGS value skips this check and moves on to the file checks.
        if (tags != null && tags.contains(StringDecoder.decode(new byte[] {
                }, ""))) { //$NON-NLS-1$
            return true;
        }

        // check whether any of the known files is present
        String[] requiredFiles = new String[] {
                StringDecoder.decode(new byte[] {
                        }, ""), //$NON-NLS-1$
                StringDecoder.decode(new byte[] {
                        }, ""), //$NON-NLS-1$
                StringDecoder.decode(new byte[] {
                        }, ""), //$NON-NLS-1$
                StringDecoder.decode(new byte[] {
                        }, ""), //$NON-NLS-1$
                StringDecoder.decode(new byte[] {
                        }, ""), //$NON-NLS-1$
                StringDecoder.decode(new byte[] {
                        }, ""), //$NON-NLS-1$
                StringDecoder.decode(new byte[] {
                        }, ""), //$NON-NLS-1$
                StringDecoder.decode(new byte[] {
                        }, ""), //$NON-NLS-1$
                StringDecoder.decode(new byte[] {
                }, ""), StringDecoder.decode(new byte[] {
            }, "")//$NON-NLS-1$
        };
        try {
            // An exception while probing paths is printed, and the method falls through to the
            // command check.
            for (String file : requiredFiles) {
                File testFile = new File(file);
                if (testFile.exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<String> readLines = execAndReadLines(new String[] {
                StringDecoder.decode(new byte[] {
                    }, ""), //$NON-NLS-1$
                StringDecoder.decode(new byte[] {
                        }, "") //$NON-NLS-1$
                });
        // Any line on standard output counts as rooted. A null result means exec itself failed,
        // and it gives false.
        if (readLines != null && readLines.size() > 0) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Returns null only when exec throws. Otherwise it returns every stdout line read until end of
     * stream; if reading fails, it keeps the lines read so far. Standard error is not read, and
     * the process is destroyed in finally whatever the outcome.
     */
    private static ArrayList<String> execAndReadLines(String[] cmd) {
        ArrayList<String> result = new ArrayList<String>();
        Process process;
        try {
            process = Runtime.getRuntime().exec(cmd);
        } catch (Exception e) {
            return null;
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(
                process.getInputStream()));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                result.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            process.destroy();
        }
        return result;
    }
}
