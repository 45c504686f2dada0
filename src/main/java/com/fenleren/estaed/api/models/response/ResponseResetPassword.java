/*
 * Declares no fields, so parsing fills only the inherited BasicResponse members.
 */
package com.fenleren.estaed.api.models.response;

import com.fenleren.estaed.api.models.BasicResponse;

public class ResponseResetPassword extends BasicResponse {
}
