package com.lorrenia.quasato.general.view.recyclerview.multitype;

import com.lorrenia.framework.state.StateManager;

/**
 * Exceptions thrown when a binder is not found in the pool.
 */
public class BinderNotFoundException extends RuntimeException {

    /**
     * The message includes the current page from StateManager, so a missing registration can be
     * traced to the screen that hit it.
     */
    public BinderNotFoundException(Class<?> clazz) {
        super("Do you have registered the binder for " + clazz.getSimpleName() + ".class in the adapter/pool?, page: " + StateManager.getInstance().getCurrentPage());
    }
}
