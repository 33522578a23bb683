package com.branoro.api.command;

import com.example.mideaoem.bean.DeviceBean;

/**
 * The AC's answer to a property set (0xB0). Only a type: the control screen reacts to a 0xB0
 * reply by querying B1 again and reads nothing from it.
 */
public class B0Status extends DeviceBean {
}
