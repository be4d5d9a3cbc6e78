/*
 * Callback receiving either a result string through run1 or a status code through run.
 */
package com.tortara.mtAsync;

public interface mtcall {
    void run1(String reschk);

    void run(int stcode);
}
