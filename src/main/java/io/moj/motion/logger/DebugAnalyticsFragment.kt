/*
 * Shows the stored analytic events as a scrolling list. onCreateView inflates the layout and
 * attaches a DebugAnalyticsListAdapter with a vertical linear layout. onViewCreated then loads the
 * events from AnalyticEventPersist and hands them to that adapter, so the adapter field must
 * already be set by onCreateView.
 */
package io.moj.motion.logger

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.motion.base.analytics.AnalyticEventPersist
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.core.model.AnalyticEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

class DebugAnalyticsFragment : BaseFragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: DebugAnalyticsListAdapter

    companion object {
        fun newInstance(): DebugAnalyticsFragment {
            return DebugAnalyticsFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_debug_analytics_list, container, false)

        recyclerView = root.findViewById(R.id.recycler_debug_analytics)
        adapter = DebugAnalyticsListAdapter()
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(root.context)
    
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The calling thread waits inside runBlocking until the IO job has been joined, so the
        // adapter has its events before onViewCreated returns.
        runBlocking {
            var data: List<AnalyticEvent>? = null
            val j = launch(Dispatchers.IO) {
                // Resolve the persist instance through a standalone Koin component
                val component: KoinComponent = object : KoinComponent {}
                // The anonymous object implements only KoinComponent, so this check is false and
                // the root scope supplies AnalyticEventPersist.
                val scope = if (component is KoinScopeComponent) {
                    component.scope
                } else {
                    component.getKoin().scopeRegistry.rootScope
                }
                data = scope.get<AnalyticEventPersist>().load()
            }
            j.join()
            // If load left data null, the adapter gets an empty list and shows no rows.
            adapter.analyticEvents = data.orEmpty()
        }
    }
    
}
