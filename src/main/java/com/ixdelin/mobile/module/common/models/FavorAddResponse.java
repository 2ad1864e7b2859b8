/*
 * Stands for the reply to a favorite add and carries no fields.
 */
package com.ixdelin.mobile.module.common.models;

public class FavorAddResponse {
}
