package com.nornenix.BeansLib

/**
 * A state of the agent's address, the item type of the profile screen's state list
 * (NPSPStateAdapter). The profile screen only declares the list; no state member is read yet.
 */
class NPStateData
