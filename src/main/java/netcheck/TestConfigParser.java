/*
 * Parses a JSON config of the form {"data":[{"interval","type","address","tag","countries"?}]}
 * into TestTask records. After parsing, the tasks are shuffled, and next hands them out one at a
 * time, returning null when none remain.
 */
package netcheck;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestConfigParser {
    class TestTask {
        int intervalSeconds;
        String type;
        String address;
        String tag;
        String [] countries;
    }
    private Iterator<TestTask> tasks;

    TestTask next() {
        return (tasks.hasNext() ? tasks.next() : null);
    }

    TestConfigParser(String config) {
        List<TestTask> tests = new LinkedList<TestTask>();
        // A parse error stops parsing, but tasks completed before it are kept; if the third entry
        // lacks tag, the first two entries are still returned.
        try {
            JSONObject obj = new JSONObject(config);
            JSONArray array = obj.getJSONArray("data");
            for (int i=0; i<array.length(); ++i) {
                TestTask test = new TestTask();
                JSONObject task = array.getJSONObject(i);
                test.intervalSeconds = task.getInt("interval");
                test.type = task.getString("type");
                test.address = task.getString("address");
                test.tag = task.getString("tag");
                if (task.has("countries")) {
                    JSONArray countries = task.getJSONArray("countries");
                    if (countries != null) {
                        List<String> countriesList = new LinkedList<String>();
                        for (int j=0; j<countries.length(); ++j) {
                            // Each country entry is cast directly, so a non-string value throws
                            // ClassCastException and ends parsing like any other error.
                            countriesList.add((String)countries.get(j));
                        }
                        test.countries = new String[countriesList.size()];
                        countriesList.toArray(test.countries);
                    }
                }
                tests.add(test);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // The shuffle makes task order differ from run to run, whatever the order in the config;
        // an empty or unparsable config produces an iterator that is already exhausted.
        Collections.shuffle(tests);
        tasks = tests.iterator();
    }

}
