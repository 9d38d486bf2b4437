package bret.userinterfaces.cmd;

import java.util.HashMap;

public class InputParser {
    
    private HashMap<String, String> parameterMap = new HashMap<String, String>();

    /**
     * Tries to interpret the given input parameters as key-value pairs. If a parameter starts with '-', a key flag and potential values follow. E.g.:
     *
     * <p/> -p file1\t-a 10
     *      This will result in a map containing the tuples (p, file1) and (a, 10).
     * @param args the command line arguments
     */
    public void readParameters(String[] args) {
        // Later copies of a flag overwrite earlier ones, and tokens not preceded by a flag are
        // skipped.
        int i = 0;
        while (i < args.length) {
            if (args[i].startsWith("-")) {
                // A flag at the end or followed by another "-" token gets "". A negative value
                // such as "-a -1" is therefore read as an empty "a" plus a flag named "1".
                if ((i == args.length - 1) || args[i+1].startsWith("-")) {
                    parameterMap.put(args[i].substring(1), "");
                    i++;
                } else {
                    parameterMap.put(args[i].substring(1), args[i+1]);
                    i = i + 2;
                }
            } else i++;
        }
    }

    public String getValueFor(String key) {
        return parameterMap.get(key);
    }
    
    public void setValueFor(String key, String value) {
        parameterMap.put(key, value);
    }

}
