/*
 * Shows a three-column grid of services for one category and opens a recharge or utility screen on
 * tap. The category is the first element of the "src" int array in the launching intent. onCreate
 * sets the toolbar title from that value, then loads matching services from the local database on
 * a background task. When the result is empty the grid is hidden; otherwise the grid adapter is
 * built. When the preference keyed "0" is empty, a second task loads every service, deletes each
 * one's cached .jpg icon from the app folder, and sets that preference to "1".
 */
package com.tortara.recharge;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortara.Beans.ServiceListGeSe;
import com.tortara.R;
import com.tortara.adapter.OperatorAdapter;
import com.tortara.base.BaseActivity;
import com.tortara.data.DatabaseClient;
import com.tortara.data.prefs.AppPreferencesHelper;
import com.tortara.home.OnItemClickListener;

import java.io.File;
import java.util.List;

public class OperatorList extends BaseActivity implements OnItemClickListener {

    private RecyclerView oprRecycler;
    /**
     * serviceArray holds this category's services and is indexed by grid clicks. AllserviceArray
     * holds every service and is used only for icon cleanup.
     */
    private List<ServiceListGeSe> serviceArray,AllserviceArray;
    /**
     * Taken from the intent extra "src". Element 0 picks the title and the target screen, and the
     * whole array is the database filter.
     */
    private int[] source;
    private File extBaseDir;
    AppPreferencesHelper session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, then added at index 0 of containerLayout from BaseActivity.
        View rootView = inflater.inflate(R.layout.fragment_home, null, false);
        containerLayout.addView(rootView, 0);
        // Requires the intent to carry a non-empty "src" array. Codes not listed below fall back
        // to the app name as the title.
        source=getIntent().getIntArrayExtra("src");
        if(source[0]==1)
            UpdateToolbarTitle("Mobile Recharge");
        else if(source[0]==2)
            UpdateToolbarTitle("DTH Recharge");
        else if(source[0]==3)
            UpdateToolbarTitle("Postpaid");
        else if(source[0]==17)
            UpdateToolbarTitle("Landline Bill");
        else if(source[0]==11)
            UpdateToolbarTitle("Gas Bill");
        else if(source[0]==14)
            UpdateToolbarTitle("Electricity Bill");
        else if(source[0]==19)
            UpdateToolbarTitle("Water Bill");
        else if(source[0]==18)
            UpdateToolbarTitle("Insurance Payment");
        else if(source[0]==20)
            UpdateToolbarTitle("EMI Payment");
        else
            UpdateToolbarTitle(this.getResources().getString(R.string.app_name));

        oprRecycler=(RecyclerView)rootView.findViewById(R.id.menu_recycler);
        session = new AppPreferencesHelper(OperatorList.this);
        // An empty value means the cached icons have not yet been cleared.
        String s=session.getStringper("0");
        if(s.equals("")) {
            new AsyncGetAllServiceList().execute();
        }
            // Runs on every create, whether or not the full-list task was started.
            new AsyncServiceList(source).execute();
    }



    @Override
    public void onItemClick(long selectedId,String sms,int status) {

    }

    @Override
    public void onItemClick(int position){
        // The position indexes serviceArray, the same list handed to OperatorAdapter.
        ServiceListGeSe selectedmenu=serviceArray.get(position);
        Intent intent = null;
        // Codes 1, 2 and 3 go to RechargeActivity, which also gets the view link; all other codes
        // go to UtilitySerActivity. Both pass src on.
        if(source[0]==1 || source[0]==2||source[0]==3) {
            intent = new Intent(this, RechargeActivity.class);
            intent.putExtra("scode",selectedmenu.getSMSCODE());
            intent.putExtra("serid",selectedmenu.getSERVICEID());
            intent.putExtra("sername",selectedmenu.getSERVICENAME());
            intent.putExtra("viewlink",selectedmenu.getLINK());
            intent.putExtra("oprid",selectedmenu.getOPERATORID());
            intent.putExtra("src",source);
        }else{
            intent = new Intent(this, UtilitySerActivity.class);
            intent.putExtra("scode",selectedmenu.getSMSCODE());
            intent.putExtra("serid",selectedmenu.getSERVICEID());
            intent.putExtra("sername",selectedmenu.getSERVICENAME());
            intent.putExtra("oprid",selectedmenu.getOPERATORID());
            intent.putExtra("src",source);
        }
        startActivity(intent);
    }

    private void InitializeAdapter(){

        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };

        // Without both storage permissions, cleanup is skipped and the permissions are requested
        // with code 1. The flag stays empty, so a later launch tries again.
        if(hasPermissions(OperatorList.this,permissions)){
            // delete cached service icons once
            session = new AppPreferencesHelper(OperatorList.this);
            String s=session.getStringper("0");
            if(s.equals("")) {
                try {
                    // For a service with id 12, the file removed is <base>/<app_name>/12.jpg. The
                    // app folder is checked first.
                    for (int j = 0; j < AllserviceArray.size(); j++) {
                        // The base directory is recomputed on each pass: external storage when
                        // checkExternalStorage allows it, otherwise the data directory.
                        if (checkExternalStorage()) {
                            extBaseDir = Environment.getExternalStorageDirectory();
                        } else {
                            extBaseDir = Environment.getDataDirectory();
                        }

                        File folder = new File(extBaseDir.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name));
                        if (folder.exists()) {
                            folder = new File(extBaseDir.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "/" + AllserviceArray.get(j).getSERVICEID() + ".jpg");
                            if (folder.exists())
                                folder.delete();
                        }
                    }
                    // Marks cleanup as done. An exception inside the loop jumps past this line and
                    // leaves the flag unset.
                    session.setString1("0","1");
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }else{
            ActivityCompat.requestPermissions(OperatorList.this, permissions, 1);
        }

    }
    private void InitializeServiceAdapter(){

        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };

        if(hasPermissions(OperatorList.this,permissions)){
            session = new AppPreferencesHelper(OperatorList.this);
            // Reads the same key with a default of "0", so an unset key counts as not yet cleaned.
            String s=session.getString("0","0");
            if(s.equals("0")) {
                try {
                    String allServiceList[]=new String[serviceArray.size()];
                    for(int i=0;i<serviceArray.size();i++)
                    {
                        if (checkExternalStorage()) {
                            extBaseDir = Environment.getExternalStorageDirectory();
                        } else {
                            extBaseDir = Environment.getDataDirectory();
                        }

                        File folder = new File(extBaseDir.getAbsoluteFile()+"/"+getResources().getString(R.string.app_name));
                        if (folder.exists()) {
                            // The same icon deletion as InitializeAdapter, limited to this
                            // category's services.
                            folder = new File(extBaseDir.getAbsoluteFile() + "/"+getResources().getString(R.string.app_name)+"/" + serviceArray.get(i).getSERVICEID() + ".jpg");
                            if(folder.exists())
                                folder.delete();
                        }
                    }
                    session.setString1("0","1");
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }else{
                ActivityCompat.requestPermissions(OperatorList.this, permissions, 1);
        }

        // The grid is built whether or not permission was granted or cleanup ran.
        OperatorAdapter operatormenu=new OperatorAdapter(this,serviceArray,R.layout.home_grid_row,this,source);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);

        oprRecycler.setLayoutManager(gridLayoutManager);
        oprRecycler.setAdapter(operatormenu);

    }



    private class AsyncServiceList extends AsyncTask<Void, Void, List<ServiceListGeSe>> {
        int[] source;

        AsyncServiceList(int[] src) {
            source = src;
        }

        @Override
        protected List<ServiceListGeSe> doInBackground(Void... voids) {

            // Runs on the background thread. loadAllByType receives the whole src array.
            List<ServiceListGeSe> serviceList = DatabaseClient
                    .getInstance(getApplicationContext())
                    .getAppDatabase()
                    .serviceListModel()
                    .loadAllByType(source);
            return serviceList;
        }
        @Override
        protected void onPostExecute(List<ServiceListGeSe> serviceArraylist) {
            serviceArray =serviceArraylist;
            // An empty result hides the list and builds no adapter.
            if (serviceArray.size()==0){
                oprRecycler.setVisibility(View.GONE);
            }else{
            InitializeServiceAdapter();
            }
        }
    }

    private class AsyncGetAllServiceList extends AsyncTask<Void, Void, List<ServiceListGeSe>> {

        @Override
        protected List<ServiceListGeSe> doInBackground(Void... voids) {

            List<ServiceListGeSe> serviceList = DatabaseClient
                    .getInstance(getApplicationContext())
                    .getAppDatabase()
                    .serviceListModel()
                    .getAll();
            return serviceList;
        }
        @Override
        protected void onPostExecute(List<ServiceListGeSe> serviceArraylist) {
            AllserviceArray=serviceArraylist;
            // Cleanup runs on the main thread once the full list arrives.
            InitializeAdapter();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open navigation drawer first and finishes the activity only when no
        // drawer is open.
        if(mDrawerLayout!=null && mDrawerLayout.isDrawerOpen(GravityCompat.START)){
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }else
            finish();
    }
}
