/*
 * Extends ResultHolder with a reset that clears finished, exception and value, which lets
 * MediaSynthesizer reuse one result object across its steps.
 */
package com.quasato.lorrenia.capturelib.synthesis;

import com.lorrenia.quasato.common.ResultHolder;

public class SynthesisResult extends ResultHolder<String> {

    public SynthesisResult() {
        super();
    }

    public void reset() {
        this.setFinished(false);
        this.setException(null);
        this.setValue(null);
    }

    @Override
    public String toString() {
        // Prints the finished flag under the label isSuccess.
        return "TaskResult{" +
                "isSuccess=" + finished +
                ", result=" + value +
                ", exception=" + exception +
                '}';
    }
}
