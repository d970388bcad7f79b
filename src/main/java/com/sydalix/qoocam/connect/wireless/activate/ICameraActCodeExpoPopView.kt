/*
 * View interface that declares no members.
 */
package com.sydalix.qoocam.connect.wireless.activate

interface ICameraActCodeExpoPopView
