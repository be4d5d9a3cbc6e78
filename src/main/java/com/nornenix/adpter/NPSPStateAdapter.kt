package com.nornenix.adpter

import android.content.Context
import android.widget.ArrayAdapter

import com.nornenix.BeansLib.NPStateData
import com.nornenix.R

/**
 * Spinner adapter over the agent's states, one np_listview_raw row per NPStateData.
 */
class NPSPStateAdapter(context: Context, states: List<NPStateData>) :
    ArrayAdapter<NPStateData>(context, R.layout.np_listview_raw, R.id.desc, states)
