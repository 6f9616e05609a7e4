package com.dalrito.adboost.impl;

/**
 * Common interface of ad adapters that take a listener and load an ad.
 */
interface AdRequestHandler {

    /**
     * Takes Object because each ad network's adapter uses its own listener type.
     */
    public void setListener(Object listener);
    public void load();
}
