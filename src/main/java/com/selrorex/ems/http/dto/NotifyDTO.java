package com.selrorex.ems.http.dto;

/** One contact of a rule's "notify_list"; nothing in the app reads its fields yet. */
public class NotifyDTO {
}
