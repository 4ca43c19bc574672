package com.lorrenia.quasato.discover.recordings;

/**
 * What a chart page asks for: the chart's id (first), its title, the region (third) and the
 * period shown (fourth).
 */
public class TextItem {
    public String chartId;
    public String title;
    public String extraText;
    public String extraLabel;

    public TextItem(String chartId, String title, String extraText, String extraLabel) {
        this.chartId = chartId;
        this.title = title;
        this.extraText = extraText;
        this.extraLabel = extraLabel;
    }

    public String getFirst() {
        return chartId;
    }

    public String getThird() {
        return extraText;
    }

    public void setThird(String extraText) {
        this.extraText = extraText;
    }

    public String getFourth() {
        return extraLabel;
    }
}
