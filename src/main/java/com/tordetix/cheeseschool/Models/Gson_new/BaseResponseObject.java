package com.tordetix.cheeseschool.Models.Gson_new;

/**
 * Base of the Gson replies. No caller reads a member of it, and Gson refuses a key declared here
 * and again in a subclass, so it declares nothing.
 */
public class BaseResponseObject {
}
