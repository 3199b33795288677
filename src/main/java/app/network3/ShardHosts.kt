/*
 * Maps an environment name to the fixed host of the rooms, protect or general services API. Each
 * lookup ignores case and sends any unrecognised name to a development host.
 */
package app.network3

/**
 * Object to provide the host names for the different environments
 */
object ShardHosts {
    /**
     * Uses EndpointInterceptor's class name, so both share one log tag.
     */
    val tag = EndpointInterceptor::class.java.name

    fun servicesHost(env: String): String {
        return when {
            env.equals("Production", true) -> "services.docusign.net"
            env.equals("Demo", true) -> "demo.services.docusign.net"
            env.equals("Stage", true) -> "stage.services.docusign.net"
            else -> "apps.dev.docusign.net"
        }
    }

    /**
     * Used by EndpointInterceptor for hosts containing "protect".
     */
    fun protectHost(env: String): String {
        return when {
            env.equals("Production", true) -> "protect.docusign.net"
            env.equals("Demo", true) -> "protect-d.docusign.net"
            env.equals("Stage", true) -> "protect-s.docusign.net"
            else -> "tk1r1-protect.tk.docusign.dev"
        }
    }

    fun roomsHost(env: String): String {
        return when {
            env.equals("Production", true) -> "rooms.dalvoza.com"
            env.equals("Demo", true) -> "demo.rooms.dalvoza.com"
            env.equals("Stage", true) -> "stage.rooms.dalvoza.com"
            else -> "test.rooms.dalvoza.com"
        }
    }
}
