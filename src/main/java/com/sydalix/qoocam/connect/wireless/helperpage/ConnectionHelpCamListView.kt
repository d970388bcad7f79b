/*
 * Binds the generic recycler view contract to CamItem rows and ConnectionHelpCamListVH holders.
 */
package com.sydalix.qoocam.connect.wireless.helperpage

import com.sydalix.qoocam.base.IBaseRecyclerView

interface ConnectionHelpCamListView : IBaseRecyclerView<CamItem, ConnectionHelpCamListVH>
