package com.tortara.Beans;

import androidx.room.Entity;

/**
 * One bank of the NTDBankList table.
 */
@Entity(tableName = "NTDBankList")
public class NTDBankGeSe extends BankListGeSe {
}
