/*
 * Builds one page of the home tile grid; the page number comes from the arguments that newInstance
 * stores. onCreateView inflates the layout, keeps its GridLayout in tiles, and fills it through
 * addOperatorTile and addReportTile, which both hand off to addTile. Each tap either starts
 * another activity with extras or casts the hosting activity to ClearControl or
 * DialogClickListener and calls it. A host that lacks an interface therefore fails with a
 * ClassCastException only when that tile is tapped, not when the page is created.
 */
package com.tortara.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.tortara.NotificationList;
import com.tortara.R;
import com.tortara.SelfBankMaster;
import com.tortara.mtAsync.mtasyncinquiry;
import com.tortara.recharge.OperatorList;
import com.tortara.register.call;
import com.tortara.reports.DiscountMatrix;

/**
 * One page of home tiles. Page 0 opens the operator list of each recharge and bill type (its "src"
 * service types); page 1 holds AEPS, the payments screens, the transaction enquiry, notifications
 * and the member's own bank; page 2 the discount matrix reports. The hosting activity must
 * implement ClearControl and DialogClickListener.
 */
public class HomePageFragment extends Fragment {
    /**
     * Only 0 and 1 are checked in onCreateView; any other page number, including PAGES or more,
     * builds the report page.
     */
    public static final int PAGES = 3;
    private static final String ARG_PAGE = "page";
    /**
     * Set in onCreateView before any tile is added, because addTile appends to it and would fail
     * on null before the view exists.
     */
    private GridLayout tiles;

    /**
     * Use this factory rather than the constructor, because onCreateView reads the page from
     * getArguments(), which is null on a fragment that never had arguments set.
     */
    public static HomePageFragment newInstance(int page) {
        HomePageFragment fragment = new HomePageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page, container, false);
        tiles = view.findViewById(R.id.home_tiles);
        // Final so the anonymous listeners can capture it; on the branch where Payments is built
        // it is always 1, which selectCall then receives as tabType.
        final int page = getArguments().getInt(ARG_PAGE);
        if (page == 0) {
            // The number is the service type sent to OperatorList; for example, Gas Bill sends the
            // array {11} under "src".
            addOperatorTile("Mobile Recharge", 1);
            addOperatorTile("DTH Recharge", 2);
            addOperatorTile("Postpaid", 3);
            addOperatorTile("Landline Bill", 17);
            addOperatorTile("Gas Bill", 11);
            addOperatorTile("Electricity Bill", 14);
            addOperatorTile("Water Bill", 19);
            addOperatorTile("Insurance Payment", 18);
            addOperatorTile("EMI Payment", 20);
        } else if (page == 1) {
            addTile("AEPS", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ClearControl) requireActivity()).onClearControl();
                }
            });
            addTile("Payments", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((DialogClickListener) requireActivity()).selectCall(page);
                }
            });
            addTile("Transaction Enquiry", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEnquiryDialog();
                }
            });
            addTile("Notifications", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(requireActivity(), NotificationList.class));
                }
            });
            addTile("Own Bank", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(requireActivity(), SelfBankMaster.class));
                }
            });
        } else {
            // DiscountMatrix's "type": "1" money transfer rows, "2" AEPS rows, any other recharge rows.
            addReportTile("Recharge Discount", "0");
            addReportTile("Money Transfer Discount", "1");
            addReportTile("AEPS Discount", "2");
        }
        return view;
    }

    private void addOperatorTile(String name, final int serviceType) {
        addTile(name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service type is wrapped in a one-element int array under "src"; serviceType
                // is final so each tile's listener keeps its own value.
                startActivity(new Intent(requireActivity(), OperatorList.class).putExtra("src", new int[]{serviceType}));
            }
        });
    }

    private void addReportTile(String name, final String type) {
        addTile(name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireActivity(), DiscountMatrix.class).putExtra("type", type));
            }
        });
    }

    private void addTile(String name, View.OnClickListener listener) {
        // Passing tiles as the parent with attachToRoot false lets the grid's layout params apply
        // to the tile, and addView attaches it afterwards; the root of home_tile must be a
        // TextView or this cast fails.
        TextView tile = (TextView) getLayoutInflater().inflate(R.layout.home_tile, tiles, false);
        tile.setText(name);
        tile.setOnClickListener(listener);
        tiles.addView(tile);
    }

    /**
     * Asks for a transaction id and sends the transaction enquiry. The enquiry stores its status and
     * message in ResponseString, and the home screen's onFinishEditDialog shows them.
     */
    private void showEnquiryDialog() {
        // Built in code and final so the Submit listener can read its text when the button is
        // tapped.
        final EditText trnId = new EditText(requireActivity());
        trnId.setHint("Transaction ID");
        trnId.setInputType(InputType.TYPE_CLASS_TEXT);
        trnId.setGravity(Gravity.CENTER);
        new AlertDialog.Builder(requireActivity())
                .setTitle("Transaction Enquiry")
                .setView(trnId)
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A blank id only shows a toast; the positive button of an AlertDialog
                        // still dismisses the dialog, so the user must reopen it to try again.
                        if (trnId.getText().toString().trim().isEmpty()) {
                            Toast.makeText(requireActivity(), "Please Enter Transaction ID", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The enquiry is started by calling onPreExecute directly with the web
                        // method name; run calls the host's onFinishEditDialog whatever stcode it
                        // receives.
                        new mtasyncinquiry(requireActivity(), new call() {
                            @Override
                            public void run(int stcode) {
                                ((DialogClickListener) requireActivity()).onFinishEditDialog();
                            }
                        }, trnId.getText().toString(), "").onPreExecute("EKO_TransactionInquiry");
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
