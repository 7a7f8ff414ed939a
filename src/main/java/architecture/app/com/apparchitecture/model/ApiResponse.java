/*
 * Holds a service call's outcome: status, success flag, message and raw JSON text. Reading the
 * Result part of the JSON can itself change status, so status should be read after getResultJson.
 */
package architecture.app.com.apparchitecture.model;

import architecture.app.com.apparchitecture.utils.ResponseBody;
import architecture.app.com.apparchitecture.utils.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {

    private  ResponseStatus status;

    private boolean success;
    private String json;
    private String message;

    /**
     * Parses json and returns the object under "Result" as text. If parsing fails, "Result" is
     * absent or not an object, or a NullPointerException occurs, it marks status InvalidResponse
     * and returns "".
     */
    public String getResultJson() {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.getJSONObject("Result").toString();
        } catch (JSONException | NullPointerException ex) {
            status = ResponseStatus.InvalidResponse;
            return "";
        }
    }

    public void setCode(int responseCode) {
    }

    public void setPayload(ResponseBody payload) {

    }

    public void setStatus(ResponseStatus responseStatus) {
        status = responseStatus;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setSuccess(boolean b) {
        success = b;
    }

    public ResponseStatus getStatus() {
        return status;
    }

    public void setMessage(String s) {
        message = s;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }
}
