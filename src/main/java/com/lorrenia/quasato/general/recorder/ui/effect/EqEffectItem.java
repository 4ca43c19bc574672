/*
 * Holds one keyed, labelled entry with a start and end index and a fixed block of ten float
 * values. The values are copied in on construction and by setValues, and can be rendered as a
 * comma-separated string.
 */
package com.lorrenia.quasato.general.recorder.ui.effect;

public class EqEffectItem {
    
    private String key;
    private String label;
    private int start;
    private int end;
    /**
     * Always length ten. Both the constructor and setValues copy the first ten entries of the
     * caller's array into this one, so an input array shorter than ten makes System.arraycopy
     * throw.
     */
    private float[] values = new float[10];
    
    public EqEffectItem(String key, String label, int start, int end, float[] values) {
        this.key = key;
        this.label = label;
        this.start = start;
        this.end = end;
        System.arraycopy(values, 0, this.values, 0, 10);
    }
    
    /**
     * Single-index form, where start and end both equal index.
     */
    public EqEffectItem(String key, String label, int index, float[] values) {
        this(key, label, index, index, values);
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public void setValues(float[] values) {
        System.arraycopy(values, 0, this.values, 0, 10);
    }

    /**
     * Returns the internal array itself, so writes made through the result change this item.
     */
    public float[] getValues() {
        return values;
    }
    
    /**
     * Joins all ten values with commas and no spaces, using float formatting. For example, all
     * zeros gives "0.0,0.0,…" with ten entries.
     */
    public String valuesAsString() {
        StringBuilder sb = new StringBuilder();
        sb.append(values[0]);
        for (int i = 1; i < 10; i++) {
            sb.append(",");
            sb.append(values[i]);
        }

        return sb.toString();
    }
    
}
