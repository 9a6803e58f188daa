/*
 * Runs one ad request that sets a round of H ads against successive groups of P ads and reports
 * one winner to an AdCallback. run2 starts a background loop that launches the H ads once, then
 * pops P groups one at a time and pauses after each pop until that group's round settles. Each
 * round has a Timer whose tick and timeout callbacks call retryH or retryP. Those call decide,
 * which compares the H pool's best match level with the P pool's pick price in cents. Loaders are
 * built through the Factory on a shared cached thread pool and are handed this handler. finish
 * delivers at most one success or error.
 */
package com.zj.zjsdkplug.internal.adhandler;

import android.util.Pair;

import com.zj.zjsdkplug.internal.ad.AdBaseContext;
import com.zj.zjsdkplug.internal.ad.AdBidCallback;
import com.zj.zjsdkplug.internal.ad.AdBidContext;
import com.zj.zjsdkplug.internal.ad.AdCallback;
import com.zj.zjsdkplug.internal.ad.AdHItem;
import com.zj.zjsdkplug.internal.ad.AdLoader;
import com.zj.zjsdkplug.internal.base.AdLoadListener;
import com.zj.zjsdkplug.internal.base.Timer;
import com.zj.zjsdkplug.internal.model.AdGroup;
import com.zj.zjsdkplug.internal.model.AdInfo2;
import com.zj.zjsdkplug.internal.pool.AdHPool;
import com.zj.zjsdkplug.internal.pool.AdPPool;
import com.zj.zjsdkplug.internal.util.AdLogger;
import com.zj.zjsdkplug.internal.util.NamedThreadFactory;
import com.zj.zjsdkplug.internal.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class AdRequestHandler extends AdLoadListener {

    public final String tag;
    public final Factory loader;
    /**
     * Incremented once per P group loaded and read only to number rounds in log lines.
     */
    public final AtomicInteger requestCount = new AtomicInteger();

    /**
     * Shared cached pool that runs one loader-creation and loadAd task per ad info, for both H and
     * P rounds.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory("req"));
    /**
     * Copied from the current P group's mode; 1 makes a round settle on the first ready P ad
     * instead of waiting for all, and decide passes it to pick.
     */
    public volatile int requestMode;
    /**
     * Price of the next queued P group in cents, or 0 when no group is left; an H ad with no
     * competing P ad must reach this level to win.
     */
    public volatile int progress;
    /**
     * Both timers are replaced on every round, and retryH or retryP cancel whichever one is
     * current.
     */
    public Timer hTimer;
    public Timer pTimer;
    /**
     * Set by the first finish call, so the listener hears about only one outcome.
     */
    public volatile boolean finished;

    public AdRequestHandler(String tag, Factory loader, AdCallback listener) {
        this.tag = tag;
        this.loader = loader;
        // listener is inherited and may be null; rounds then end without calling decide.
        this.listener = listener;
    }

    public final void fail(int code, String msg) {
        // A null msg lets finish choose a timeout or stored error instead of an explicit message.
        finish(false, code, msg, null, null);
    }

    public final void loadPGroup(final AdGroup group) {
        AdLogger.log("ARH", tag + ".start p" + requestCount.incrementAndGet());
        // Pausing stops the run2 loop from popping the next group until a decide result of 2
        // unpauses it. Clearing decided lets retryP act once for this round.
        setPaused(true);
        decided = false;
        final ArrayList<String> keys = new ArrayList<>();
        for (AdInfo2 info : group.items) {
            keys.add(info.id);
        }
        pAdPool = new AdPPool(keys);
        int pTimeout = group.timeout;
        // A missing or non-positive group timeout falls back to 3500 ms.
        if (pTimeout <= 0) {
            pTimeout = 3500;
        }
        final int pSize = group.items.size();
        requestMode = group.mode;
        // The timer is only built here; run2 starts it after updating progress.
        pTimer = new Timer(pTimeout, new Timer.Callback() {
            @Override
            public void onStart() {
                for (final AdInfo2 info : group.items) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            AdLogger.log("ARH", tag + ".p load " + info.id);
                            // A null loader is counted as an error, so the error count can still
                            // reach the group size.
                            AdLoader adLoader = loader.create(info, AdRequestHandler.this);
                            if (adLoader != null) {
                                adLoader.loadAd();
                            } else {
                                onAdError(info, 992005, "适配器错误");
                            }
                        }
                    });
                }
            }

            @Override
            public void onTick(long passed) {
                if (pAdPool != null) {
                    AdLogger.log("ARH", tag + ".pTick " + passed + "&s="
                            + pAdPool.successCount() + "&e=" + pAdPool.errorCount());
                    // Example: a group of 3 ads ends early once 3 errors are counted, without
                    // waiting for the timeout.
                    if (pAdPool.errorCount() >= pSize) {
                        AdLogger.log("ARH", tag + ".t" + requestCount.get() + " error");
                        retryP();
                        return;
                    }
                    // Mode 1 ends the round as soon as one P ad is ready; any other mode waits for
                    // all of them.
                    if (requestMode == 1 ? pAdPool.isSingleReady() : pAdPool.isAllReady()) {
                        retryP();
                    }
                } else {
                    // Without a pool there is nothing to wait for, so the round ends at once.
                    retryP();
                }
            }

            @Override
            public void onTimeout() {
                AdLogger.log("ARH", tag + ".pTimeout");
                retryP();
            }
        });
    }

    public void start2(LinkedList<AdGroup> pGroups) {
        run2(null, pGroups);
    }

    /**
     * 开始执行
     *
     * @param hInfos  H广告信息列表
     * @param pGroups P广告分组，每一项是一个分组
     */
    public void run2(LinkedList<AdInfo2> hInfos, LinkedList<AdGroup> pGroups) {
        // 判断H广告分组
        boolean isHListEmpty = hInfos == null || hInfos.size() == 0;
        // 判断P广告分组
        boolean isPListEmpty = pGroups == null || pGroups.size() == 0;
        // 记录H队列是否为空
        if (isHListEmpty) {
            AdLogger.log("ARH", tag + ".list isEmpty");
            listEmpty = true;
        } else {
            listEmpty = false;
        }
        // 如果P队列为空的话，直接判定Decided
        if (isPListEmpty) {
            decided = true;
            AdLogger.log("ARH", tag + ".list.isEmpty = true");
        }
        // 将运行标志置位
        running = true;
        // 新建后台线程进行异步调用
        newThread(tag, new Runnable() {
            @Override
            public void run() {
                try {
                    // 运行期间加载H广告，并逐组弹出P广告加载，队列处理完毕后停止
                    while (running) {
                        // hStarted stops the H round from launching again on later loop passes.
                        if (hInfos != null && !hStarted && !listEmpty && running) {
                            loadHAds(hInfos);
                        }
                        if (pGroups != null) {
                            if (!pGroups.isEmpty()) {
                                if (!paused && running) {
                                    // 未暂停且正在运行的情况下，将第一组P广告出栈，加载广告
                                    loadPGroup(pGroups.pop());
                                    // progress is set before the timer starts, so an H-only
                                    // decision in this round compares against the group still
                                    // waiting. For example, a next group priced 2.0 gives 200.
                                    progress = pGroups.isEmpty() ? 0 : (int) (pGroups.get(0).price * 100);
                                    pTimer.start();
                                }
                                // While groups remain, the loop keeps spinning even when paused
                                // and never reaches the stop checks below.
                                continue;
                            } else if (!paused && listEmpty) {
                                // Stops only when no group is left, the loop is not paused and
                                // listEmpty is set.
                                running = false;
                            }
                        } else if (listEmpty) {
                            running = false;
                        }
                    }
                    // fail does nothing if a result was already delivered, because finish checks
                    // finished first.
                    fail(0, null);
                } catch (Throwable th) {
                    // 上报未知错误
                    AdLogger.log("ARH", tag + " unknown error", th);
                    fail(-1, "未知错误:" + th.getClass().getSimpleName());
                }
            }
        }).start();
    }

    /**
     * Synchronized and guarded by finished, so the loop and the timer callbacks report only once.
     * On failure the H pool is settled with no winner before an error is chosen. An explicit
     * message comes first, with true as the last argument. Then a timeout is reported as 992004,
     * then a stored error, using 992001 when its code is 0. If none of these applies, no callback
     * runs.
     */
    public final synchronized void finish(boolean success, int code, String msg, AdInfo2 info,
                                          AdBaseContext adContext) {
        if (!finished) {
            finished = true;
            if (success) {
                if (listener != null) {
                    // A bid context goes to onBidSuccess only when the listener is an
                    // AdBidCallback; otherwise onSuccess is used.
                    if (adContext instanceof AdBidContext && listener instanceof AdBidCallback) {
                        ((AdBidCallback) listener).onBidSuccess(info, (AdBidContext) adContext);
                    } else {
                        listener.onSuccess(info, adContext);
                    }
                }
            } else {
                if (hAdPool != null) {
                    hAdPool.settle(null, 0);
                }
                if (msg != null) {
                    if (listener != null) {
                        listener.onError(null, code, msg, true);
                    }
                } else if (isTimeout()) {
                    if (listener != null) {
                        listener.onError(null, 992004, "请求超时", false);
                    }
                } else if (hasError()) {
                    if (listener != null) {
                        listener.onError(null, errorCode == 0 ? 992001 : errorCode,
                                StringUtils.isNotEmpty(errorMessage) ? errorMessage : "未知错误", false);
                    }
                }
            }
        }
    }

    /**
     * 无论H还是P广告，选定之后路由到这里上报结果
     *
     * @param actualInfo 实际广告信息
     * @param adContext  广告对象
     */
    public final void notifyResult(AdInfo2 actualInfo, AdBaseContext adContext) {
        finish(true, 0, null, actualInfo, adContext);
    }

    // P轮结束：停止计时并尝试判定
    public final synchronized void retryP() {
        // Only the first call per round acts, since decided is set here and reset only in
        // loadPGroup.
        if (!decided) {
            pTimer.cancel();
            if (listener != null) {
                decided = true;
                // A result of 1 ends the run, 2 unpauses the loop for the next P group, and 0
                // leaves it paused and still running.
                int ret = decide();
                AdLogger.log("ARH", tag + ".retP = " + ret);
                if (ret != 1) {
                    if (ret == 2) {
                        setPaused(false);
                    }
                    return;
                }
            }
            // Reached on a result of 1, or when there is no listener to deliver to.
            running = false;
        }
    }

    /**
     * Handles decide's result the same way as retryP, after cancelling the H timer and calling
     * finishH, but with no decided guard.
     */
    public final void retryH() {
        hTimer.cancel();
        finishH();
        if (listener != null) {
            int ret = decide();
            AdLogger.log("ARH", tag + ".retH = " + ret);
            if (ret != 1) {
                if (ret == 2) {
                    setPaused(false);
                }
                return;
            }
        }
        running = false;
    }

    /**
     * Determine whether to make a decision
     *
     * @return 0 if not ready yet, 1 if a result was delivered, 2 if no result was found
     */
    public final synchronized int decide() {
        int ret = 0;
        // Nothing is decided unless hStarted is false, listEmpty is set and the P round is marked
        // decided; otherwise 0 is returned.
        if (!hStarted && listEmpty && decided) {
            int pPrice, matchLevel = 0;
            AdHItem hItem = null;
            AdBaseContext pContext = null;
            // With no pool at all there is nothing to pick, so 2 lets the loop move on.
            if (pAdPool == null && hAdPool == null) {
                ret = 2;
            } else {
                Pair<AdHItem, Integer> pair;
                // A negative match level from best() keeps the H item from winning unless a P pick
                // exists.
                if (hAdPool != null && (pair = hAdPool.best()) != null) {
                    hItem = pair.first;
                    matchLevel = pair.second;
                }
                if (pAdPool != null && (pContext = pAdPool.pick(requestMode)) != null) {
                    // The price is converted to cents, so 0.8 becomes 80.
                    pPrice = (int) (pContext.info.price * 100);
                } else {
                    pPrice = 0;
                }

                if (hItem != null && matchLevel >= 0 || pContext != null) {
                    if (hItem instanceof AdBaseContext) {
                        if (pContext != null) {
                            // Ties go to H: it wins when its match level is at least the P price
                            // in cents, e.g. level 125 beats a P ad priced 1.25 (pPrice 125).
                            AdBaseContext adContext = matchLevel >= pPrice ? (AdBaseContext) hItem : pContext;
                            hAdPool.settle(adContext, pPrice);
                            notifyResult(adContext.info, adContext);
                            return 1;
                        } else if (matchLevel >= progress) {
                            hAdPool.settle((AdBaseContext) hItem, 0);
                            notifyResult(((AdBaseContext) hItem).info, (AdBaseContext) hItem);
                            return 1;
                        } else {
                            return 2;
                        }
                    } else if (pContext != null) {
                        AdLogger.log("ARH", tag + ".ret " + requestMode + " - " + pContext.info.id);
                        notifyResult(pContext.info, pContext);
                        return 1;
                    } else {
                        AdLogger.log("ARH", tag + ".ret" + requestMode + " = null");
                        return 2;
                    }
                } else {
                    AdLogger.log("ARH", tag + ".ret" + requestMode + " is null");
                    return 2;
                }
            }
        }
        return ret;
    }

    /**
     * 加载H广告
     *
     * @param adInfos H广告信息列表
     */
    public final void loadHAds(final LinkedList<AdInfo2> adInfos) {
        AdLogger.log("ARH", "start " + tag + ", h.size = " + adInfos.size());
        // Set before loading so the run2 loop does not start the H round twice.
        hStarted = true;
        ArrayList<String> keys = new ArrayList<>();
        for (AdInfo2 info : adInfos) {
            keys.add(info.id);
        }
        hAdPool = new AdHPool(keys);
        // 固定3500毫秒超时
        hTimer = new Timer(3500L, new Timer.Callback() {

            @Override
            public void onStart() {
                for (final AdInfo2 info : adInfos) {
                    /*
                     * 这里循环调用执行，针对每一条H广告信息，开线程创建加载对象去
                     * 请求广告。
                     */
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            AdLogger.log("ARH", tag + ".h load: " + info.id);
                            AdLoader adLoader = loader.create(info, AdRequestHandler.this);
                            // Only AdHItem loaders join the pool, and each is added before loadAd,
                            // so the pool already holds it when it loads.
                            if (adLoader instanceof AdHItem) {
                                hAdPool.add((AdHItem) adLoader);
                                adLoader.loadAd();
                            } else {
                                onAdError(info, 992005, "适配器错误");
                            }
                        }
                    });
                }
            }

            @Override
            public void onTick(long elapsedTime) {
                // 计时回调：H结果齐全后进行判定
                if (hAdPool != null) {
                    // Ticks keep waiting until the pool reports complete; a missing pool goes
                    // straight to retryH.
                    if (!hAdPool.isComplete()) {
                        AdLogger.log("ARH", tag + ".hTick " + elapsedTime);
                        return;
                    }
                } else {
                    AdLogger.log("ARH", tag + ".hRet == null");
                }
                retryH();
            }

            @Override
            public void onTimeout() {
                AdLogger.log("ARH", tag + ".hTimeout");
                retryH();
            }
        }).start();
    }
}
