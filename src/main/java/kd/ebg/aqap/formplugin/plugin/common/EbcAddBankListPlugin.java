package kd.ebg.aqap.formplugin.plugin.common;

import kd.bos.list.plugin.AbstractListPlugin;

/**
 * Base of the list plugins whose left tree holds the bank versions; the subclasses do their own checks.
 */
public class EbcAddBankListPlugin extends AbstractListPlugin {
}
