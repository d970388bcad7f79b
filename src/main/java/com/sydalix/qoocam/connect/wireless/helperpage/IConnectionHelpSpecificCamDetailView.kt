/*
 * Ties the recycler view contract to SpecificCamConnectDesc items and
 * ConnectionHelpSpecificCamDetailVH holders.
 */
package com.sydalix.qoocam.connect.wireless.helperpage

import com.sydalix.qoocam.base.IBaseRecyclerView

interface IConnectionHelpSpecificCamDetailView : IBaseRecyclerView<SpecificCamConnectDesc, ConnectionHelpSpecificCamDetailVH>
