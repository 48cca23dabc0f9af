/*
 * Holds a labelled range whose start and end are zero until set. The length is end minus start, so
 * start 5 and end 3 give -2, and hasRange is true only when end exceeds start.
 */
package daltano.mp3converter.videotomp3converter.audioconverter.model;

public class Segment {
    private int start = 0;
    private int end = 0;
    private int spare = 0;
    private String label;

    public String getLabel() {
        return this.label;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getStart() {
        return this.start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getLength() {
        return this.end - this.start;
    }

    public boolean hasRange() {
        return this.end > this.start;
    }
}
