package de.tellero.carnet.app.demo;

/**
 * Changes the content of a canned demo response before it is handed out, e.g. to move its dates
 * next to today. The {@link Demonstrator} applies every modifier that is applicable for a request.
 */
interface CannedResponseContentModifier {

    /**
     * @param requestId the ID of the canned response, derived from the request URL
     * @return whether this modifier works on the response with this ID
     */
    boolean isApplicableFor(String requestId);

    /**
     * @param content the canned response content
     * @return the modified content
     */
    String modify(String content) throws Exception;
}
