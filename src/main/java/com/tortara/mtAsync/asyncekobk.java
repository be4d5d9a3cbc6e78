/*
 * Callback with two overloads, one receiving a bank list and one a status code.
 */
package com.tortara.mtAsync;

import com.tortara.Beans.EKOBankGeSe;

import java.util.ArrayList;

public interface asyncekobk {

    void run(ArrayList<EKOBankGeSe> BankArray);

    void run(int stcode);
}
