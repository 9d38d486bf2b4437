package bret;

import bret.data.CompleteInteraction;
import bret.data.DirectedInteraction;
import bret.data.Values;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Writes small measurement and reference files for the tests. */
public final class TestData {

    /** A measurement row (see README) with n replicates of the same luciferase value and ratio. */
    public static String row(String p1, String p2, double ratio, double luc, int n) {
        StringBuilder sb = new StringBuilder("1\tx\t" + p1 + "\tN\t" + p2 + "\tC\te\t1:3\t2009-10-01");
        for (int i = 0; i < n; i++)
            sb.append("\t").append(luc);
        for (int i = 0; i < n; i++)
            sb.append("\t1000");
        for (int i = 0; i < n; i++)
            sb.append("\t").append(ratio);
        return sb.append("\t1").toString();
    }

    /** Rows for the pairs prefix1+i / prefix2+i, i = 1..count, all with the same ratio at luciferase 50000. */
    public static String[] rows(String prefix1, String prefix2, double ratio, int count) {
        List<String> lines = new ArrayList<>();
        for (int i = 1; i <= count; i++)
            lines.add(row(prefix1 + i, prefix2 + i, ratio, 50000, 2));
        return lines.toArray(new String[0]);
    }

    public static File write(File dir, String name, String... lines) throws IOException {
        File f = new File(dir, name);
        Files.write(f.toPath(), Arrays.asList(lines));
        return f;
    }

    public static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()));
    }

    /** A pair name+"a" / name+"b" with one direction and one reading. */
    public static CompleteInteraction pair(String name, int trueClass, double ratio, double luc) {
        CompleteInteraction ci = new CompleteInteraction(name + "a", name + "b");
        DirectedInteraction di = new DirectedInteraction(name + "a", name + "b", "N", "C");
        Values v = new Values();
        v.addValue(ratio, luc);
        di.addValue(v);
        ci.addInteraction(di);
        ci.setTrueClass(trueClass);
        return ci;
    }

    /** count positives at ratio 0.5 and count negatives at 0.05, all at luciferase 50000. */
    public static CompleteInteraction[] separable(int count) {
        CompleteInteraction[] result = new CompleteInteraction[2 * count];
        for (int i = 0; i < count; i++) {
            result[i] = pair("p" + i, 1, 0.5, 50000);
            result[count + i] = pair("n" + i, -1, 0.05, 50000);
        }
        return result;
    }

    /** A 2008 measurement line (Interaction0808) with two wells of the given luciferase and ratio. */
    public static String line0808(String p1, String p2, String date, int luc, double ratio) {
        return p1 + "\tN\t" + p2 + "\tC\t1:3\t" + date + "\t" + luc + "," + luc + "\t300,300\t" + luc + "," + luc
                + "\t100,100\t" + ratio + "," + ratio;
    }
}
