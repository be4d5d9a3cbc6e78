/*
 * Declares the Room database as an abstract class with seven abstract accessors, each handing out
 * the DAO for one table group. The concrete subclass supplies the schema, the open helper and the
 * lazily built DAO instances.
 */
package com.tortara.data;

import androidx.room.RoomDatabase;

import com.tortara.Beans.DPPBankListDao;
import com.tortara.Beans.MemberListDao;
import com.tortara.Beans.NPPBankListDao;
import com.tortara.Beans.NTDBankListDao;
import com.tortara.Beans.PaymentModeListDao;
import com.tortara.Beans.SateListDao;
import com.tortara.Beans.ServiceListDao;

public abstract class AppDatabase extends RoomDatabase {

    public abstract ServiceListDao serviceListModel();

    public abstract MemberListDao memberModel();

    public abstract PaymentModeListDao paymentmodeModel();

    public abstract NTDBankListDao ntdBankModel();

    public abstract DPPBankListDao dppBankModel();

    public abstract NPPBankListDao nppBankModel();

    public abstract SateListDao stateListModel();
}
