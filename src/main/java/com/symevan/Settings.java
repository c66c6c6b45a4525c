package com.symevan;

/** The settings that ApplePayHandler.init keeps. */
public class Settings {
}
