// Stand-in for the sticky headers library (not served by any registry here): supplies the list items the layout manager scans for headers.
package com.brandongogetap.stickyheaders.exposed

interface StickyHeaderHandler {
    fun getAdapterData(): List<*>
}
