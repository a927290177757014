package io.zaltabex.ui.treeview.node
