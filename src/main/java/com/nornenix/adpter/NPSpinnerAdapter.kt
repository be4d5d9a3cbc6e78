package com.nornenix.adpter

import android.content.Context
import android.widget.ArrayAdapter

/**
 * Spinner adapter over a list of labels: each row is inflated from resource and the label is set
 * on its textViewResourceId view; selectedItem is the label itself.
 */
class NPSpinnerAdapter(context: Context, resource: Int, textViewResourceId: Int, objects: List<String>) :
    ArrayAdapter<String>(context, resource, textViewResourceId, objects)
