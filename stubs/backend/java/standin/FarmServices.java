/*
 * Backend stand-in, farm area: coops, flocks, production logs (eggs, feed, vaccines, culls), finance
 * ledger, feed mixing, and their reference data (seed-farm.json).
 *
 * Tables (all ids strings; "mid" = the owning member's id; date = yyyy-MM-dd text; createtime = ts seconds
 * of that date's midnight, local time; addtime = ts seconds of the write):
 *  coops       id, mid, name, status "0" idle|"1" in use, groupid (flock in it, "" when idle), brandid,
 *              brandname, days (age in days at intotime), intotime ts, total (birds now), outnum (culled or
 *              dead since entry), addtime. Age today = days + whole days since intotime.
 *  flocks      id, mid, coopid, brandid, brandname, date, createtime, days (age at entry), total (count at
 *              entry), addtime. A move adds a flock row to the target coop (date = move date).
 *  moves       id, mid, oldcoopid, coopid, date, createtime, days, total, addtime (App.Chicken.GroupChange)
 *  egglogs     id, mid, coopid, brandid, date, createtime, packoption (spec id), packoption_total (eggs a
 *              case), optiontype, packnum, nopacknum, total (eggs), badnum, weight, remark, operator, addtime
 *  feedlogs    id, mid, coopid, date, createtime, cateid, catename, total (kg), price (feedsPrice), remark,
 *              operator, addtime
 *  vaccinelogs id, mid, coopid, date, createtime, vaccine [{vid, vaccinename, total}], remark, operator, addtime
 *  outlogs     id, mid, coopid, date, createtime, outnum, reason, remark, operator, addtime (coop total falls)
 *  financelogs id, mid, logtype "1" income|"2" expense, cateid, catetype, catename, date, createtime,
 *              clientid, coopid, fodderid, vaccineid, cbrandid, money, total, packnum, weight,
 *              status "0" unpaid|"1" paid, paytype, operator, remark, addtime
 *  recipes     id, mid, cateid, catename, date, createtime, fodders [{fid, foddername, total, price, money}],
 *              weight (sum total), money (sum money), addtime (App.Recipe.AddRecipe)
 * Reference (seed-farm.json; mid "" = everyone's, else that member's own):
 *  fincates    id, mid, type "1" income|"2" expense, catename, catetype ("1" common|"2" diy), relatetype
 *  feedcates   id, mid, catename, recipeid ("0" = self-mix), type
 *  breeds      id, brandname
 *  vaccines    id, vaccinename
 *  fodders     id, foddername (raw materials)
 *  packoptions id, mid, type, total (eggs per case)
 *  norms       id, brandid, type "1" growth|"2" laying, weeks, week, weight, feed, survival, shinbone, lays,
 *              eggweight
 */
package standin;
