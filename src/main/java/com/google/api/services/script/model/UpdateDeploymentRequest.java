/*
 * Request body that carries a single DeploymentConfig under the JSON key deploymentConfig. Clone
 * and set return this type so calls chain.
 */
package com.google.api.services.script.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public final class UpdateDeploymentRequest extends GenericJson {

    @Key
    private DeploymentConfig deploymentConfig;

    @Override
    public UpdateDeploymentRequest clone() {
        return (UpdateDeploymentRequest) super.clone();
    }

    @Override
    public UpdateDeploymentRequest set(String str, Object value) {
        return (UpdateDeploymentRequest) super.set(str, value);
    }
}
