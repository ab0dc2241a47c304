package com.seldevel.user;

/**
 * Status codes of the server's answers.
 */
public class Receiver {
    public static final int SUCCESS = 1;
}
