/*
 * Declares the app's HTTP endpoints as a Retrofit interface, where each method gives a Call that
 * the caller executes or enqueues to get the typed response. They cover start-up settings,
 * registering a push token, mobile login with OTP verification and resend, the employee profile
 * and its updates, location and last-checked-in updates, password recovery and change, and
 * fetching messages and updating their status. Calls that need a signed-in user take the
 * Authorization header value as a parameter, so the caller supplies it on each call. Every method
 * sends a JSON Content-Type header, and request bodies are serialised by the converter set on the
 * Retrofit instance.
 */
package com.fenleren.estaed.api;

import com.fenleren.estaed.api.models.BasicResponse;
import com.fenleren.estaed.api.models.request.RequestChangePassword;
import com.fenleren.estaed.api.models.request.RequestForgotPasswordBody;
import com.fenleren.estaed.api.models.request.RequestLogin;
import com.fenleren.estaed.api.models.request.RequestResendOtp;
import com.fenleren.estaed.api.models.request.RequestResetPassword;
import com.fenleren.estaed.api.models.request.RequestUpdateEmployee;
import com.fenleren.estaed.api.models.request.RequestUpdateEmployeeLocation;
import com.fenleren.estaed.api.models.request.RequestUpdateMessageStatus;
import com.fenleren.estaed.api.models.request.RequestVerifyOtp;
import com.fenleren.estaed.api.models.response.ResponseChangePassword;
import com.fenleren.estaed.api.models.response.ResponseEmployeeProfile;
import com.fenleren.estaed.api.models.response.ResponseForgotPassword;
import com.fenleren.estaed.api.models.response.ResponseGetAllMessages;
import com.fenleren.estaed.api.models.response.ResponseGetSettings;
import com.fenleren.estaed.api.models.response.ResponseLastCheckedIn;
import com.fenleren.estaed.api.models.response.ResponseLogin;
import com.fenleren.estaed.api.models.response.ResponseResendOtp;
import com.fenleren.estaed.api.models.response.ResponseResetPassword;
import com.fenleren.estaed.api.models.response.ResponseUpdateEmployee;
import com.fenleren.estaed.api.models.response.ResponseUpdateMessageStatus;
import com.fenleren.estaed.api.models.response.ResponseVerifyOtp;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Endpoints for Messenger
 */
public interface MessengerService {

    //endpoint to get start up settings.
    @GET("settings")
    @Headers("Content-Type: application/json")
    Call<ResponseGetSettings> getStartUpSettings();

    /**
     * Sends the push token and device id as URL query parameters of a GET with no Authorization
     * header; Retrofit URL-encodes both values and omits a parameter whose value is null.
     */
    @GET("addToken")
    @Headers("Content-Type: application/json")
    Call<BasicResponse> updatePushSettings(@Query("token") String fcmToken, @Query("deviceId") String deviceId);

    //endpoint to login into the app
    @POST("employee/login/mobile")
    @Headers("Content-Type: application/json")
    Call<ResponseLogin> loginForEmployeeUsingMobile(@Body RequestLogin body);

    //endpoint to verify the otp
    @POST("employee/verifyOtp")
    @Headers("Content-Type: application/json")
    Call<ResponseVerifyOtp> verifyOtpForEmployeeUsingMobile(@Body RequestVerifyOtp otp);

    //endpoint to resend the otp
    @POST("employee/resendOtp")
    @Headers("Content-Type: application/json")
    Call<ResponseResendOtp> resendOtpForEmployeeUsingMobile(@Body RequestResendOtp otp);

    //endpoint to fetch employee profile
    @GET("employee/profile")
    @Headers("Content-Type: application/json")
    Call<ResponseEmployeeProfile> fetchEmployeeProfile(@Header("Authorization") String authorization);

    //endpoint to update employee
    @PUT("employee/{employee_id}")
    @Headers("Content-Type: application/json")
    Call<ResponseUpdateEmployee> updateEmployee(@Path("employee_id") String employeeId, @Header("Authorization") String authorization, @Body RequestUpdateEmployee body);

    //endpoint for employee to update location.
    @PUT("messages/employeeLocation")
    @Headers("Content-Type: application/json")
    Call<BasicResponse> updateEmployeeLocation(@Header("Authorization") String authorization, @Body RequestUpdateEmployeeLocation body);

    //endpoint for employee to update last checked in time.
    @PUT("employee/lastCheckedIn")
    @Headers("Content-Type: application/json")
    Call<ResponseLastCheckedIn> updateEmployeeLastCheckedInTime(@Header("Authorization") String authorization);

    //endpoint for forgot password
    @POST("employee/forgotPassword")
    @Headers("Content-Type: application/json")
    Call<ResponseForgotPassword> forgotPassword(@Body RequestForgotPasswordBody body);

    //endpoint to reset password
    @POST("employee/resetPassword")
    @Headers("Content-Type: application/json")
    Call<ResponseResetPassword> resetPassword(@Body RequestResetPassword body);

    //endpoint to change password
    @POST("employee/change_password")
    @Headers("Content-Type: application/json")
    Call<ResponseChangePassword> changePassword(@Header("Authorization") String authorization, @Body RequestChangePassword body);

    //endpoint to get all messages for employee.
    @GET("messages/employee")
    @Headers("Content-Type: application/json")
    Call<ResponseGetAllMessages> getAllMessagesForEmployee(@Header("Authorization") String authorization, @Query("after") String after);

    //endpoint to update message status.
    @PUT("messages/status")
    @Headers("Content-Type: application/json")
    Call<ResponseUpdateMessageStatus> updateMessageStatus(@Header("Authorization") String authorization, @Body RequestUpdateMessageStatus body);
}
