/*
 * Navigation target whose tag parameter defaults to the class's simple name.
 */
package app.nav

import android.os.Bundle

class ClassTagTarget(
        clazz: Class<*>,
        bundle: Bundle? = null,
        tag: String = clazz.simpleName
) : NavigationTarget(clazz, bundle)
