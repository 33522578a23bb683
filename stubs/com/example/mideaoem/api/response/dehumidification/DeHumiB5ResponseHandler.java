/* Stand-in for the vendor's device library (not served): the answer to a dehumidifier capability query. */
package com.example.mideaoem.api.response.dehumidification;

import com.example.mideaoem.bean.BaseMessage;
import com.example.mideaoem.model.DeHumiFunctions;

public interface DeHumiB5ResponseHandler {
    /** The capabilities and their cached JSON text. */
    void getDeHumiFuncs(BaseMessage message, DeHumiFunctions functions, String json);

    void mSmartError(int code, String message);
}
