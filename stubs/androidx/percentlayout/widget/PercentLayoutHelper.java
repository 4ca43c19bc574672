// Stand-in for androidx.percentlayout (androidx.percentlayout.widget.PercentLayoutHelper): the
// percent sizes of one child. f is the renamed name of widthPercent and c of heightPercent; a
// negative value means the child keeps its own size on that axis.
package androidx.percentlayout.widget;

public class PercentLayoutHelper {
    public static class PercentLayoutInfo {
        public float f = -1f;
        public float c = -1f;
    }
}
