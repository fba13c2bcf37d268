package compat

/** The same helpers as content.ServiceStarter, under the name the Kotlin screens import. */
val ServiceStarter = content.ServiceStarter
