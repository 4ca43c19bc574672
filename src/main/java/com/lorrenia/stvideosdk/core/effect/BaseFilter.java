/*
 * Base for effect filters that report changes to a FilterListener: subclasses fill moduleType,
 * subType and path, then push them with sendParam or sendState, and setEnabled reports an on/off
 * flag for moduleType.
 */
package com.lorrenia.stvideosdk.core.effect;

public abstract class BaseFilter {
    protected FilterListener listener;
    protected int moduleType;
    protected int subType;
    protected String path;
    
    public void setListener(FilterListener listener_) {
        listener = listener_;
    }
    
    public void setEnabled(boolean enabled) {
        if (listener != null) {
            listener.onFilterEnableChanged(moduleType, enabled);
        }
    }

    /**
     * 发送状态
     */
    protected void sendState() {
        sendParam(moduleType, subType, path);
    }
    
    /**
     * Drops the update when no listener has been set yet, so a listener must be set before
     * applying a filter.
     */
    protected void sendParam(int moduleType_, int subType_, String path_) {
        if (listener != null) {
            listener.onFilterArgsChanged(moduleType_, subType_, path_);
        }
    }
    
    abstract public boolean apply(String type) ;
    abstract public boolean applyWithValue(String type, float value);
}
