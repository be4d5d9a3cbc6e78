package com.tortara.Beans;

import androidx.room.Entity;

/**
 * One bank of the DPPBankList table.
 */
@Entity(tableName = "DPPBankList")
public class DPPBankGeSe extends BankListGeSe {
}
