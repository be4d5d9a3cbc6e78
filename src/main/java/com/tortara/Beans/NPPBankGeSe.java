package com.tortara.Beans;

import androidx.room.Entity;

/**
 * One bank of the NPPBankList table.
 */
@Entity(tableName = "NPPBankList")
public class NPPBankGeSe extends BankListGeSe {
}
