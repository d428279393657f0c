/*
 * Empty model class with no fields, methods or behavior.
 */
package com.tordetix.cheeseschool.Models;

public class Babyinfo {
}
