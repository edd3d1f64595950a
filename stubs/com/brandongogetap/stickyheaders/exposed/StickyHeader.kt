// Stand-in for the sticky headers library (not served by any registry here): marks a list item as a header to pin.
package com.brandongogetap.stickyheaders.exposed

interface StickyHeader
