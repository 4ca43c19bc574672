/*
 * A read-only holder that pairs a name with a float weight, exposed through two getters.
 */
package com.lorrenia.quasato.general.recorder.ui.effect;

public class EqCustomItem {
    private String name;
    private float weight;

    public String getName() {
        return name;
    }

    public float getWeight() {
        return weight;
    }
}
