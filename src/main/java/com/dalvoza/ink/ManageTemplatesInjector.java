/*
 * Declares one method that receives a ManageTemplatesActivity for injection.
 */
package com.dalvoza.ink;

public interface ManageTemplatesInjector
{
    void injectManageTemplatesActivity(ManageTemplatesActivity injectee);
}
