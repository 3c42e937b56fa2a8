/*
 * Sets up the list RecyclerView with a LinearLayoutManager and an adapter, and feeds that adapter
 * service descriptions together with an origin point. It also relays item taps from the adapter to
 * the listener given by its owner, which here is the fragment.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import io.moj.mobile.android.motion.ui.features.vehicles.repairpal.RepairpalServiceLocationsListAdapter.OnItemSelectedListener
import io.moj.motion.base.R
import io.moj.motion.data.model.repairpal.ServiceDescription

class RepairpalServiceLocationsListPresenter(root: View, val listener: OnItemSelectedListener) : OnItemSelectedListener {
    private var recycler: RecyclerView

    /**
     * The presenter passes itself as the adapter's listener, so taps reach listener through
     * onItemSelected.
     */
    private val adapter: RepairpalServiceLocationsListAdapter = RepairpalServiceLocationsListAdapter(root.context, this)

    init {
        recycler = root.findViewById(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(root.context)
        recycler.adapter = adapter
        recycler.isNestedScrollingEnabled = false
    }

    /**
     * origin is null when the caller has no location.
     */
    fun setServiceDescription(serviceDescriptions:List<ServiceDescription>, origin: LatLng?) {
        adapter.loadList(serviceDescriptions, origin)
    }

    override fun onItemSelected(serviceDescription: ServiceDescription) {
        listener.onItemSelected(serviceDescription)
    }
}
