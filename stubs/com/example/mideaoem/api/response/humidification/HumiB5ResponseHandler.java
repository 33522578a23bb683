/* Stand-in for the vendor's device library (not served): the answer to a humidifier capability query. */
package com.example.mideaoem.api.response.humidification;

import com.example.mideaoem.bean.BaseMessage;
import com.example.mideaoem.model.HumiFunctions;

public interface HumiB5ResponseHandler {
    /** The capabilities and their cached JSON text. */
    void getHumiFuncs(BaseMessage message, HumiFunctions functions, String json);

    void mSmartError(int code, String message);
}
