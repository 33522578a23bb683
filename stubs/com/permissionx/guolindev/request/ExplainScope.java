/* Stand-in for PermissionX (the served one takes only AndroidX activities): the scope handed to an
 * explain callback. The screens here show their own dialog and start a new request, so the scope
 * offers nothing and the explained request ends there. */
package com.permissionx.guolindev.request;

public final class ExplainScope {
}
