/*
 * A callback that receives a single int position through run.
 */
package com.tortara.register;

public interface call{
    void run(int position);
}
