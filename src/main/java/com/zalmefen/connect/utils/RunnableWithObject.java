package com.zalmefen.connect.utils;

/**
 * A Runnable that carries one object to its run().
 */
public abstract class RunnableWithObject implements Runnable {
    protected Object dataPassed;

    public RunnableWithObject(Object dataPassed) {
        this.dataPassed = dataPassed;
    }
}
