package com.lorrenia.zeldaplugin.provider.plugins;

import com.lorrenia.zeldaplugin.provider.IProviderFactory;
import com.lorrenia.zeldaplugin.provider.ProviderManagerTest;

public class ZPlugin_testlib implements IProviderFactory {
    @Override
    public String getName() {
        return "testlib";
    }

    @Override
    public Class<?> getProviderClass() {
        return ProviderManagerTest.EchoProvider.class;
    }
}
