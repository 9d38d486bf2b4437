package bret.analyser;

/**
 * This is a simple class to store measurements, and the corresponding data
 * for ciomparisons, which is the dat of the measurement.
 * In order to comare all measurements for a given interaction, for instance
 * to tell which one is the newest, a comparator has been implemented in the
 * class.
 */
public class Measurement implements Comparable<Measurement> {

    private int month = -1;
    private int year = -1;
    private int day = -1;
    private String info;

    public Measurement() {
    }

    /**
     * 
     * @param info This could be either the ratio for the interaction, or the
     * full datastring.
     * @param date The date of the measurement. The date must be given in one
     * of two formats
     * [DAY-MONTH-YEAR] or [YEAR-MONTH-DAY]
     */
    public Measurement(String info, String date) {
        this();
        this.info = info;
        calculateDate(date);
    }

    /**
     * Only the text before the first space is used, split on '-'. A first field of four digits
     * is read as year-month-day, anything else as day-month-year. Years up to 10 get 2000
     * added: "05-03-07" gives day 5, month 3, year 2007.
     */
    public void calculateDate(String date) {
        String[] values = date.split(" ");
        values = values[0].split("-");
        if (values[0].length() == 4) {
            year = Integer.parseInt(values[0]);
            month = Integer.parseInt(values[1]);
            day = Integer.parseInt(values[2]);
        } else {
            year = Integer.parseInt(values[2]);
            month = Integer.parseInt(values[1]);
            day = Integer.parseInt(values[0]);
        }
        if (year <= 10) {
            year += 2000;
        }
    }

    /**
     * This method can be used to compare measurements, in order to find the
     * latest of all measurements, or similar. The date is used for comparison.
     */
    public int compareTo(Measurement o) {
        // Sorts ascending by year, then month, then day, so older measurements come first.
        int diffyear = year - o.year;
        if (diffyear == 0) {
            int diffmonth = month - o.month;
            if (diffmonth == 0) {
                return day - o.day;
            }
            return diffmonth;
        }
        return diffyear;

    }

    public String getInfo() {
        return info;
    }
}
